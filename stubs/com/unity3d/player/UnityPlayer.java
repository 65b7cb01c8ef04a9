// Stand-in for Unity's engine, the host that loads this bridge; it is not rebuilt here.
// It only logs what the game would receive, under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity calls the method on that GameObject.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
