package com.prinolia.cosmetics.nametag;

/** A player's nametag role as the cosmetics server states it: valid or not, which tier, and its colour. */
public final class Role {
    public final boolean ok;
    public final boolean isPrinoLia;
    public final boolean isLeafPlus;
    public final int roleColor;

    public Role(boolean ok, boolean isPrinoLia, boolean isLeafPlus, int roleColor) {
        this.ok = ok;
        this.isPrinoLia = isPrinoLia;
        this.isLeafPlus = isLeafPlus;
        this.roleColor = roleColor;
    }
}
