/*
 * Stand-in for the map-touch listener of the GitHub-only "mapstate" library (dk.composed.mapstate.g,
 * its obfuscated TouchableWrapper.OnTouchListener): a() when a finger goes down on the map, b() when
 * it is lifted.
 */
package dk.composed.mapstate;

public interface g {
    void a();

    void b();
}
