/* Backend replacement (see BackendServer): the methods of the Ads screens. */
package backend;

class AdsMethods {
    static void register(BackendServer server) {
    }
}
