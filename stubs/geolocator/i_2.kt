// Stand-in for the geolocator plugin's pending call: [b] is the call's result.
package t1

import io.flutter.plugin.common.MethodChannel

class i_2(val b: MethodChannel.Result)
