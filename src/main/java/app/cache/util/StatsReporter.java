/*
 * Puts sd into the caller's data map under one fixed key, replacing any entry there, and reports
 * the map as one named event through ModuleRegistry's shared instance; if that instance is null,
 * nothing is sent and the map is untouched.
 */
package app.cache.util;

import android.content.Context;

import app.cache.core.common.report.ModuleRegistry;
import app.text.core.common.decode.StringDecoder;
import app.text.core.common.decode.StringDecoder2;

import java.util.HashMap;

public class StatsReporter {

    public static void reportEvent(Context context, String sd, HashMap<String, String> data){
        if(ModuleRegistry.instance != null){
            data.put(StringDecoder2.decode(new byte[]{}, 98), sd);
            ModuleRegistry.instance.report(context, StringDecoder.decode(new byte[]{}, 99), data);
        }
    }
}
