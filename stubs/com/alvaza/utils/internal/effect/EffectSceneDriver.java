package com.alvaza.utils.internal.effect;

import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.models.Pip;
import com.alvaza.utils.internal.EffectListHolder;

/** Stand-in for the engine class EffectSceneDriver (its code is missing): keeps the pips' layer order in its EffectListHolder (which the snapshot compose draws) and reports pip changes to it; it renders, encodes and decodes nothing. */
public class EffectSceneDriver {
    private EffectListHolder holder;
    public EffectSceneDriver(EffectListHolder a0, VirtualImage a1) {
        holder = a0;
    }
    public EffectSceneDriver() {
    }
    public void addPip(Pip a0) {
        addPip(a0, null, false);
    }
    public boolean addPip(Pip a0, Pip a1, boolean a2) {
        return updateInsertAt(a0, a1, a2);
    }
    public void bind(VirtualImageView a0) {
    }
    public void deletePip(Pip a0, boolean a1) {
        if (holder != null && holder.getList().remove(a0)) holder.changed();
    }
    public boolean updateInsertAt(Pip a0, Pip a1, boolean a2) {
        if (holder == null || a0 == null) return false;
        holder.moveBelow(a0, a1);
        return true;
    }
    public void updatePip(Pip a0) {
        if (holder != null) holder.changed();
    }
    public void updatePip(Pip a0, boolean a1) {
        updatePip(a0);
    }
}
