// Stand-in for the splash-ad SDK's listener interface (d.d.d.b.b), as SplashActivity implements it.
package d.d.d.b;

public interface b {
    void onAdLoaded();

    /** The ad was closed. */
    void l(d.d.c.b.a adEntity);

    /** No ad could be loaded. */
    void i(d.d.c.b.j adError);

    void c(d.d.c.b.a adEntity);

    void j(d.d.c.b.a adEntity);
}
