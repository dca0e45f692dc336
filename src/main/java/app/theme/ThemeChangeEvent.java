package app.theme;

/**
 * Sent through the player's event dispatch when a saved theme was changed, so theme lists reload.
 */
public class ThemeChangeEvent {
}
