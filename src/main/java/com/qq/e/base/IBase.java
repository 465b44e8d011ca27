package com.qq.e.base;

/** Marker of the app's own pages; SessionTracker counts an activity that has it as a game page. */
public interface IBase {
}
