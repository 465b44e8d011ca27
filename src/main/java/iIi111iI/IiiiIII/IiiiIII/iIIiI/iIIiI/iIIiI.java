package iIi111iI.IiiiIII.IiiiIII.iIIiI.iIIiI;

// Stands for the hidden-string decoder of the original build: it decodes nothing and answers "" for every hidden string.
public final class iIIiI {
    public static String iIIiI(byte[] data, int key) {
        return "";
    }
}
