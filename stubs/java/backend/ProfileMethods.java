/* Backend replacement (see BackendServer): the methods of the Profile screens. */
package backend;

class ProfileMethods {
    static void register(BackendServer server) {
    }
}
