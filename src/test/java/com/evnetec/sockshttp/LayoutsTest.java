/*
 * Inflates the main layout, the dialog and toast layouts, and the menus under Robolectric, then
 * checks that each listed id resolves to a view or item. Views must be of the listed class, which
 * catches a layout edit that renames, drops or retypes a view. The checks run against resources
 * only, without starting MainActivity.
 */
package com.evnetec.sockshttp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.osv.eiee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every view, menu item and animation MainActivity looks up exists with the type it casts to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * AppCompat and Material widgets such as Toolbar, NavigationView and TabLayout need an
     * AppCompat-based theme to inflate, so the application is wrapped in R.style.AppTheme.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private View inflate(int layout) {
        // A null parent inflates the layout as a detached tree, which is enough for findViewById
        // lookups.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * Checks each id against one class. The assertion message is the resource entry name, so a
     * failure names the id that is missing or of the wrong type.
     */
    private static void has(View root, Class<?> type, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            // Checked before isInstance so that a missing view fails as a null, not as a type
            // mismatch.
            assertNotNull(root.getResources().getResourceEntryName(id), view);
            assertTrue(root.getResources().getResourceEntryName(id), type.isInstance(view));
        }
    }

    @Test
    public void mainLayoutHoldsEveryBoundView() {
        View main = inflate(R.layout.a6);
        has(main, DrawerLayout.class, R.id.dw);
        has(main, NavigationView.class, R.id.dx);
        has(main, Toolbar.class, R.id.my);
        has(main, AdView.class, R.id.b_);
        has(main, LinearLayout.class, R.id.b5, R.id.gd, R.id.ge, R.id.ln, R.id.lo);
        has(main, Button.class, R.id.b7, R.id.c1, R.id.c2);
        has(main, TextView.class, R.id.cv, R.id.bm, R.id.c4, R.id.c5, R.id.ms, R.id.km, R.id.j5,
                R.id.kk, R.id.jf);
        has(main, ImageView.class, R.id.kl, R.id.j4);
        has(main, RecyclerView.class, R.id.jk);
        has(main, ViewPager.class, R.id.nl);
        has(main, TabLayout.class, R.id.lq);
        // The drawer header is a separate view tree, so its views are looked up through header 0
        // and not through the main layout.
        has(((NavigationView) main.findViewById(R.id.dx)).getHeaderView(0), TextView.class, R.id.i7);
    }

    @Test
    public void dialogsAndToastHoldTheirViews() {
        View popup = inflate(R.layout.aq);
        has(popup, TextView.class, R.id.cx);
        has(popup, Button.class, R.id.bl);
        has(popup, CardView.class, R.id.nf);
        View update = inflate(R.layout.c8);
        has(update, TextView.class, R.id.in, R.id.cx);
        has(update, Button.class, R.id.bl);
        has(update, CardView.class, R.id.nf);
        has(update, RelativeLayout.class, R.id.ba);
        View toast = inflate(R.layout.di);
        has(toast, TextView.class, R.id.mp);
        has(toast, ImageView.class, R.id.fn);
        has(toast, RelativeLayout.class, R.id.mw);
        // Each resource is loaded as an Animation, and the test fails if loading gives nothing.
        for (int anim : new int[] { R.drawable.bm, R.drawable.bn, R.drawable.ch }) {
            assertNotNull(AnimationUtils.loadAnimation(context, anim));
        }
    }

    @Test
    public void menusHoldTheirItems() {
        // In each row, element 0 is the menu resource and the rest are item ids expected in it.
        int[][] menus = { { R.menu.d, R.id.kn, R.id.h2 }, { R.menu.c, R.id.h4 },
                { R.menu.drawer, R.id.h1, R.id.h3, R.id.h5, R.id.h6, R.id.h7, R.id.h8, R.id.h9, R.id.h_ } };
        for (int[] menu : menus) {
            // MenuBuilder gives a concrete Menu to inflate into without an Activity or a Toolbar.
            MenuBuilder items = new MenuBuilder(context);
            new MenuInflater(context).inflate(menu[0], items);
            for (int i = 1; i < menu.length; i++) {
                assertNotNull(items.findItem(menu[i]));
            }
        }
    }
}
