/*
 * Background consumer for ActionRecorder. Every 50 ms it checks the ring buffer. For each action
 * it fills the shared map with the action, a timestamp in Unix seconds, the time offset, an MD5
 * signature, the user id and the extra info. It then posts the map to the debug or release URL,
 * chosen by GAME_Mode_DEBUG. It loops until running becomes false and swallows every exception.
 */
package com.zs108.sdk;

import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Md5Util;

final class RecorderThread extends Thread
{
    final ActionRecorder recorder;

    RecorderThread(ActionRecorder recorder)
    {
        super();
        this.recorder = recorder;
    }

    public final void run()
    {
        while (recorder.running)
        {
            try
            {
                if (recorder.writeIndex != recorder.readIndex)
                {
                    String s = "";
                    // The slot is read before readIndex advances, so the producer cannot reuse it
                    // until the action has been taken.
                    if (recorder.writeIndex != recorder.readIndex)
                    {
                        s = recorder.queue[recorder.readIndex];
                        recorder.readIndex = (recorder.readIndex + 1) % ActionRecorder.queueSize;
                    }

                    // 组装请求参数并发起请求
                    recorder.params.put("a", s);
                    // 时间戳
                    String r = java.lang.Long.toString(System.currentTimeMillis() / 1000);
                    recorder.params.put("r", r);
                    // 时间误差
                    recorder.params.put("t", java.lang.Long.toString(recorder.timeOffset));
                    // md5,签名用
                    String src = DeviceInfo.androidId + GameAPIConst.SPID + GameAPIConst.GAME_CAPTION + s + recorder.timeOffset + DeviceInfo.model + r + ActionRecorder.secretKey;
                    String e = Md5Util.md5(src);
                    recorder.params.put("e", e);
                    // 内置参数，可修改
                    recorder.params.put("u", recorder.userId);
                    recorder.params.put("f", recorder.extraInfo);
                   
                    // 发送请求
                    if (GameAPIConst.GAME_Mode_DEBUG)
                    {
                        ActionRecorder.postForm(GameAPIConst.ACTION_RECORDER_URL_DEBUG,recorder.params,"utf-8");
                    }
                    else
                    {
                        ActionRecorder.postForm(GameAPIConst.ACTION_RECORDER_URL,recorder.params,"utf-8");
                    }
                }
                // The sleep follows every pass, whether or not anything was sent, which limits
                // sending to about 20 actions per second plus request time.
                sleep(50);
            }
            catch (Exception e)
            {	
            }
        }

    }

}
