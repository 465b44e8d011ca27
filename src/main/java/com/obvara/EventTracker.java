/*
 * Offers static entry points that forward each analytics call unchanged to the EventDispatcher
 * singleton, so callers need no instance of their own. Where the dispatcher call needs a Context,
 * it is taken from AdBridge's shared instance at the moment of each call. The dispatcher therefore
 * gets whatever context AdBridge holds then. Only setFirstLaunchEvents reshapes its input before
 * forwarding.
 */
package com.obvara;

import ad.bridge.AdBridge;
import com.zalvilix.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class EventTracker {

    public static void recordPayment(double money, String item, int number, double price, int source) {
        EventDispatcher.getInstance().pay(money, item, number, price, source);
    }

    /**
     * The context is looked up from AdBridge on every call rather than cached.
     */
    public static void recordEvent(String eventId, HashMap<String, String> params) {
        EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), eventId, params);
    }

    public static void signIn(String userId) {
        EventDispatcher.getInstance().profileSignIn(userId);
    }

    public static void recordEventValue(String eventId, HashMap<String, String> params, int value) {
        EventDispatcher.getInstance().eventValue(AdBridge.sharedInstance().getContext(), eventId, params, value);
    }

    public static void recordBonus(double value, int source) {
        EventDispatcher.getInstance().bonus(value, source);
    }

    public static void setFirstLaunchEvents(HashMap<String, String> events) {
        // Only the keys are forwarded and the map's values are dropped. For {a=x, b=y} the
        // dispatcher receives a list holding a and b, in HashMap iteration order, which is not
        // specified.
        Set<String> eventIds = events.keySet();
        ArrayList<String> eventList = new ArrayList<>();
        eventList.addAll(eventIds);
        EventDispatcher.getInstance().setFirstLaunchEvent(AdBridge.sharedInstance().getContext(), eventList);
    }

    public static void recordBonusItem(String item, int number, double price, int source) {
        EventDispatcher.getInstance().bonus(item, number, price, source);
    }

    public static void recordLevelFinish(String level, String reason) {
        EventDispatcher.getInstance().finishLevel(level, reason);
    }

    /**
     * Page start and end go to separate dispatcher calls; pairing them for the same page is left
     * to callers.
     */
    public static void recordPageEnd(String page) {
        EventDispatcher.getInstance().onPageEnd(page);
    }

    public static void recordItemUse(String item, int number, double price) {
        EventDispatcher.getInstance().use(item, number, price);
    }

    public static void recordPurchase(String item, int number, double price) {
        EventDispatcher.getInstance().buy(item, number, price);
    }

    public static void updatePlayerLevel(int level) {
        EventDispatcher.getInstance().setPlayerLevel(level);
    }

    /**
     * Sends eventId with a string label through the three-argument event overload; the variant
     * carrying an int is recordEventValue.
     */
    public static void recordEventWithValue(String eventId, String label) {
        EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), eventId, label);
    }

    public static void recordLevelFail(String level, String reason) {
        EventDispatcher.getInstance().failLevel(level, reason);
    }

    public static void recordLevelStart(String level) {
        EventDispatcher.getInstance().startLevel(level);
    }

    public static void signInWithExtra(String userId, String extra) {
        EventDispatcher.getInstance().profileSignIn(userId, extra);
    }

    /**
     * Forwards the money and coin amounts with their source to the three-argument pay overload;
     * recordPayment uses the item-based overload.
     */
    public static void recordRevenue(double money, double coin, int source) {
        EventDispatcher.getInstance().pay(money, coin, source);
    }

    public static void signOut() {
        EventDispatcher.getInstance().profileSignOff();
    }

    /**
     * Sends the event id alone through the two-argument overload, with no label or parameters.
     */
    public static void recordEventName(String eventId) {
        EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), eventId);
    }

    public static void recordPageStart(String page) {
        EventDispatcher.getInstance().onPageStart(page);
    }

}
