package com.prinolia.mixin;

//Placeholder; holds no injections.
public abstract class TimeChangerDimensionMixin
{
}
