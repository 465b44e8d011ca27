package ms.bd.c.Pgl;

import runtime.bridge.call.dispatch.CallDispatcher;

public class pblk {
    /**
     * No Java body; calls throw UnsatisfiedLinkError until a loaded library binds it.
     */
    public static native Object a(int key,int serial,long order,String methodName,Object args);

    // Java-side entry with the same signature as the native method, handed on to the dispatcher
    public static Object b(int key,int serial,long order,String methodName,Object args){
        return CallDispatcher.invoke(key,serial,order,methodName,args);
    }
}
