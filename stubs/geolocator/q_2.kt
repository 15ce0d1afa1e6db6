// Stand-in for the location-settings response the geolocator plugin checks.
package M1

class q_2(val a: Response) {
    class Response(val b: States?)

    /** [a]: GPS usable, [b]: network location usable. */
    class States(val a: Boolean, val b: Boolean)
}
