/*
 * Holds five static n_2 values that are built when the class is loaded. Four of them each come
 * from a different static method of ia.a_2 and are given a Callable. Each Callable returns the
 * field of a nested holder class, so that holder's fa instance is created only when the Callable
 * runs. The fifth value comes straight from fa.g_2.d(). a() is the only public member, and it
 * returns ia.a_2.m applied to c.
 */
package ja;

import fa.b_2;
import fa.c_2;

import java.util.concurrent.Callable;

import r9.n_2;

public final class a_2
{
    static final n_2 a = ia.a_2.h(new Callable<n_2>()
    {
        public n_2 call() throws Exception
        {
            return h_2.a;
        }
    });

    static final n_2 b = ia.a_2.e(new Callable<n_2>()
    {
        public n_2 call() throws Exception
        {
            return e_2.a;
        }
    });

    static final n_2 c = ia.a_2.f(new Callable<n_2>()
    {
        public n_2 call() throws Exception
        {
            return f_2.a;
        }
    });

    static final n_2 d = fa.g_2.d();

    static final n_2 e = ia.a_2.g(new Callable<n_2>()
    {
        public n_2 call() throws Exception
        {
            return g_2.a;
        }
    });


    public static n_2 a() {
        return ia.a_2.m(c);
    }
    /**
     * The JVM initializes each nested holder on first access to its field, which defers
     * constructing its instance until the matching Callable is called.
     */
    static final class g_2
    {
        static final n_2 a = new c_2();
    }

    static final class f_2
    {
        static final n_2 a = new b_2();
    }

    static final class e_2
    {
        static final n_2 a = new fa.a_2();
    }

    static final class h_2
    {
        static final n_2 a = new fa.f_2();
    }

}
