package app.core.messaging.base.module.report.data;

/** Marker of an item the report layer handles (e.g. the signed-in game-center account). */
public interface Reportable {
}
