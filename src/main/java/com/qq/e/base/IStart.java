package com.qq.e.base;

/** Marker of the game's start activity (the Unity activity). */
public interface IStart extends IBase {
}
