// Stand-in for the splash-ad SDK's load error (d.d.c.b.j), handed to the listener's no-ad callback.
package d.d.c.b;

public class j {
    private final String message;

    public j(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
