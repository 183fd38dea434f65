/*
 * View holder that caches a server row's name text and state icon and is stored as the row's tag.
 */
package com.zs108.serverlist;

import android.widget.ImageView;
import android.widget.TextView;

final class ServerItemHolder
{
    TextView serverName;
    ImageView stateIcon;
}
