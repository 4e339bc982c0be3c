package c7;

public abstract class u_2 extends y_2 {
    /**
     * Forwards unchanged to w_2.a with the same argument.
     */
    public static int a(int value) {
        return w_2.a(value);
    }
}
