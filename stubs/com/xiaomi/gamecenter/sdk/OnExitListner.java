// Stand-in for the game-center SDK's exit listener type (the SDK spells it this way).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
