package ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII;

// Stands for the hidden-string decoder of the original build: it decodes nothing and answers "" for every hidden string.
public final class ii1iiIII {
    public static String ii1iiIII(byte[] data, int key) {
        return "";
    }
}
