// Stand-in for an unidentified SDK that GameApplication sets up at start as n.a.a.a.c
// (getInstance().init(Application)): no served package and no class in the tree does this job,
// so it does nothing.
package n.a.a.a;

import android.app.Application;

public class c {
    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public void b(Application application) {
    }
}
