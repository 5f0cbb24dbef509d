package com.alvaza.utils.internal.effect;

import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.models.Pip;
import com.alvaza.utils.internal.EffectListHolder;

/** Stand-in for the engine class EffectSceneDriver (its code is missing): keeps the pips' layer order in its EffectListHolder (which the snapshot compose draws) and reports pip changes to it; it renders, encodes and decodes nothing. */
public class EffectSceneDriver {
    private EffectListHolder holder;
    public EffectSceneDriver(EffectListHolder holder, VirtualImage image) {
        this.holder = holder;
    }
    public EffectSceneDriver() {
    }
    public void addPip(Pip pip) {
        addPip(pip, null, false);
    }
    public boolean addPip(Pip pip, Pip parentPip, boolean change) {
        return updateInsertAt(pip, parentPip, change);
    }
    public void bind(VirtualImageView view) {
    }
    public void deletePip(Pip pip, boolean calc) {
        if (holder != null && holder.getList().remove(pip)) holder.changed();
    }
    public boolean updateInsertAt(Pip pip, Pip parentPip, boolean change) {
        if (holder == null || pip == null) return false;
        holder.moveBelow(pip, parentPip);
        return true;
    }
    public void updatePip(Pip pip) {
        if (holder != null) holder.changed();
    }
    public void updatePip(Pip pip, boolean reset) {
        updatePip(pip);
    }
}
