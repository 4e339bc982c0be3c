package state;

/**
 * Held by DivineOfficeDayList; it keeps no state of its own.
 */
public class StateHolder {
}
