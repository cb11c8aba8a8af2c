// Stand-in for the splash-ad SDK's ad entity (d.d.c.b.a); no ad is ever served here, so none is made.
package d.d.c.b;

public class a {
}
