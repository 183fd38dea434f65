/*
 * Adapts a list of Server beans to list rows. Each row shows the server name, colored by its
 * state, and an icon chosen by its grade. Inflated rows are reused through ServerItemHolder tags.
 */
package com.zs108.serverlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mozit.kxmxd.uc.R;
import com.zs108.bean.Server;

import java.util.List;

public final class ServerListAdapter extends BaseAdapter {

	Context context;
	private List servers;

	public ServerListAdapter(Context context, List servers) {
		this.context = context;
		this.servers = servers;
	}

	public final int getCount() {
		return servers.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		if (servers.size() == 0)
			return null;
		// The state picks the name color and the grade picks the icon below; both are converted
		// with Integer.valueOf.
		int serverState = Integer
				.valueOf(((Server) servers.get(position)).state).intValue();
		int serverGrade = Integer.valueOf(
				((Server) servers.get(position)).server_grade).intValue();
		ServerItemHolder holder;
		// A new row is inflated only when no recycled view is offered, and the holder saved as its
		// tag spares later findViewById calls.
		if (view == null) {
			view = LinearLayout.inflate(context,
					R.layout.serverlist_item, null);
			holder = new ServerItemHolder();
			holder.serverName = (TextView) view.findViewById(R.id.serverName);
			holder.stateIcon = (ImageView) view.findViewById(R.id.imgState);
			view.setTag(holder);
		} else {
			holder = (ServerItemHolder) view.getTag();
		}
		if (null != holder) {
			// States 1 to 3 each get a color. Any other value leaves the current text color
			// unchanged, including a color set for an earlier row when the view is recycled.
			if (1 == serverState)
				holder.serverName.setTextColor(context.getResources().getColor(
						R.color.server_1));
			else if (2 == serverState)
				holder.serverName.setTextColor(context.getResources().getColor(
						R.color.server_2));
			else if (3 == serverState)
				holder.serverName.setTextColor(context.getResources().getColor(
						R.color.server_3));

			holder.serverName
					.setText(((Server) servers.get(position)).name);
			// Grade 0 hides the icon, and grades 1 and 2 show one of two drawables; any other
			// grade leaves the icon as it was.
			if (serverGrade == 0)
				holder.stateIcon.setVisibility(View.GONE);
			else if (1 == serverGrade) {
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.stateIcon
						.setBackgroundResource(R.drawable.server_jian);
			} else if (2 == serverGrade) {
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.stateIcon.setBackgroundResource(R.drawable.server_new);
			}
		}
		return view;
	}
}
