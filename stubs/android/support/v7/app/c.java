/*
 * Stand-in for the support library's activity base under its obfuscated name (the real library is
 * served only as AARs). It hands on to the framework: f() to the framework fragment manager, g()
 * to the framework action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

public class c extends Activity {

    /** The fragment manager: a() begins a transaction. */
    public Fragments f() {
        return new Fragments(getFragmentManager());
    }

    /** The action bar, or null where the theme has none. */
    public a g() {
        return getActionBar() == null ? null : new a(getActionBar());
    }

    public static class Fragments {
        private final android.app.FragmentManager manager;

        Fragments(android.app.FragmentManager manager) {
            this.manager = manager;
        }

        public Transaction a() {
            return new Transaction(manager.beginTransaction());
        }
    }

    public static class Transaction {
        private final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        /** Adds the fragment to the container under the tag. */
        public Transaction a(int containerViewId, Fragment fragment, String tag) {
            transaction.add(containerViewId, fragment, tag);
            return this;
        }

        /** Commits the transaction. */
        public int c() {
            return transaction.commit();
        }
    }
}
