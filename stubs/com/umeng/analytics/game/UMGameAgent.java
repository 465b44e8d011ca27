// Stand-in for the Umeng game analytics SDK (com.umeng.analytics.game.UMGameAgent): records and prints each call
// through the MobclickAgent stand-in. It sends nothing.
package com.umeng.analytics.game;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
    public static void pay(double money, double coin, int source) {
        MobclickAgent.record("pay", money, coin, source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        MobclickAgent.record("pay", money, item, number, price, source);
    }

    public static void buy(String item, int number, double price) {
        MobclickAgent.record("buy", item, number, price);
    }

    public static void use(String item, int number, double price) {
        MobclickAgent.record("use", item, number, price);
    }

    public static void bonus(double coin, int trigger) {
        MobclickAgent.record("bonus", coin, trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        MobclickAgent.record("bonus", item, number, price, trigger);
    }

    public static void startLevel(String level) {
        MobclickAgent.record("startLevel", level);
    }

    public static void finishLevel(String level) {
        MobclickAgent.record("finishLevel", level);
    }

    public static void failLevel(String level) {
        MobclickAgent.record("failLevel", level);
    }

    public static void setPlayerLevel(int level) {
        MobclickAgent.record("setPlayerLevel", level);
    }
}
