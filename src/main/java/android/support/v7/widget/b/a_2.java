package android.support.v7.widget.b;

import android.support.v7.c.o;
import android.support.v7.widget.dm;

public abstract class a_2<T2> extends o<T2> {
    final dm a;

    public a_2(dm callback) {
        this.a = callback;
    }

    @Override
    public void a(int pos, int len) {
        // Each callback goes to a differently named method on a (a to c, b to d, c to b, d to a),
        // so keep this mapping when renaming.
        this.a.c(pos, len);
    }

    @Override
    public void b(int pos, int len) {
        this.a.d(pos, len);
    }

    @Override
    public void c(int from, int to) {
        this.a.b(from, to);
    }

    @Override
    public void d(int pos, int len) {
        this.a.a(pos, len);
    }
}
