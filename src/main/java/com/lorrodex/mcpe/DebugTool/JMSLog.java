/*
 * Writes debug messages to Logcat under the tag TEST_MCPE while isON is true.
 */
package com.lorrodex.mcpe.DebugTool;

import android.util.Log;

public class JMSLog {

    private static boolean isON=true;


    public static void log(String msg){

        if (isON)
            Log.d("TEST_MCPE",msg);

    }
}
