package id.brirenex.djenakterbaru;

/**
 * What a playlist manager is doing or last did. The managers store the constant's name in their
 * preferences ("STATUS") and send it as the STATUS extra, reading it back with valueOf, so a
 * renamed constant would no longer match a stored status.
 */
public enum PlaylistStatus {
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
