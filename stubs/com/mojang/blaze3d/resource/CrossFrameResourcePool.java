// Stand-in for the game's CrossFrameResourcePool: GPU resources kept across frames (holds none here).
package com.mojang.blaze3d.resource;

public class CrossFrameResourcePool {
}
