// Stand-in for the geolocator plugin's pending call: [b] is the call's result.
package t1

import Q2.p

class i_2(val b: p)
