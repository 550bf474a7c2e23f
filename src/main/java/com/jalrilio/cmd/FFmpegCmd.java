/*
 * Runs an FFmpeg-style argument array through a native entry point and returns its integer result.
 * It can run on the caller's thread or on a new thread. In the async form, onStart and onFinish
 * run on that new thread, and a null callback is skipped.
 */
package com.jalrilio.cmd;

public class FFmpegCmd {

    public interface Callback{
        void onStart();
        void onFinish(int ret);
    }

    static {
        System.loadLibrary("edit-native-lib");
    }

    public static native int handle(String[] commands);

    public static int execute(String[] cmd){
        return handle(cmd);
    }

    public static void executeAsync(String[] command,Callback callback){
        // A new thread is started for every call, and it is never pooled or joined.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onStart();
                }
                int ret = execute(command);
                if(callback != null){
                    callback.onFinish(ret);
                }
            }
        });
        thread.start();
    }
}
