/*
 * Stand-in for the skin library's per-screen view bindings, which no registry serves: written from
 * the dynamicAddView calls of the app's activities and fragments.
 */
package solid.ren.skinlibrary.a.a;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.b.b_2;
import solid.ren.skinlibrary.c.h;

/**
 * The skin bindings of one activity or fragment. Each dynamicAddView binds a copy of the
 * attribute registered under that name and applies it at once; the engine applies every binding
 * again on each skin change, until clear() drops them with the screen's views.
 */
public final class SkinViews {

    /**
     * Attribute prototypes by name: the three plain view attributes, and those added through
     * c_2.addSupportAttr.
     */
    private static final Map<String, c> PROTOTYPES = new HashMap<>();

    static {
        PROTOTYPES.put("background", new BackgroundAttr());
        PROTOTYPES.put("src", new SrcAttr());
        PROTOTYPES.put("textColor", new TextColorAttr());
    }

    private final List<c> bindings = new ArrayList<>();

    public static void addSupportAttr(String attrName, c prototype) {
        PROTOTYPES.put(attrName, prototype);
    }

    /**
     * Binds view to resource resId under attrName, in place of an earlier binding of the same view
     * and name. Unknown names are ignored.
     */
    public void add(View view, String attrName, int resId) {
        c prototype = PROTOTYPES.get(attrName);
        if (view == null || prototype == null) {
            return;
        }
        String type = view.getResources().getResourceTypeName(resId);
        c binding = prototype.bind(view, attrName, resId, type);
        for (int i = bindings.size() - 1; i >= 0; i--) {
            if (bindings.get(i).isBoundTo(view, attrName)) {
                bindings.remove(i);
            }
        }
        bindings.add(binding);
        b_2.getInstance().attach(this);
        binding.apply();
    }

    /**
     * Applies every binding with the current skin.
     */
    public void applyAll() {
        for (c binding : new ArrayList<>(bindings)) {
            binding.apply();
        }
    }

    /**
     * Drops every binding and stops following skin changes.
     */
    public void clear() {
        bindings.clear();
        b_2.getInstance().detach(this);
    }

    static final class BackgroundAttr extends c {
        @Override
        protected void a(View view) {
            if (b()) {
                view.setBackgroundColor(h.getColor(b));
            } else if (a()) {
                view.setBackground(h.getDrawable(b));
            }
        }
    }

    static final class SrcAttr extends c {
        @Override
        protected void a(View view) {
            if (view instanceof ImageView) {
                if (b()) {
                    ((ImageView) view).setImageDrawable(new ColorDrawable(h.getColor(b)));
                } else if (a()) {
                    ((ImageView) view).setImageDrawable(h.getDrawable(b));
                }
            }
        }
    }

    static final class TextColorAttr extends c {
        @Override
        protected void a(View view) {
            if (view instanceof TextView && b()) {
                ColorStateList colors = h.getColorStateList(b);
                ((TextView) view).setTextColor(colors);
            }
        }
    }
}
