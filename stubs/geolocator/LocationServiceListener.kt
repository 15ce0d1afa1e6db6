// Stand-in for the geolocator plugin's pending location-service call: [result] is the call's result.
package com.baseflow.geolocator.location

import io.flutter.plugin.common.MethodChannel

class LocationServiceListener(val result: MethodChannel.Result)
