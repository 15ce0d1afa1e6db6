// Stand-in for the plugins' one-argument callback: Kotlin's function type.
package J

typealias c_2 = (Any?) -> Unit
