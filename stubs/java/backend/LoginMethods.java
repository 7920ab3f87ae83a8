/* Backend replacement (see BackendServer): the methods of the Login screens. */
package backend;

class LoginMethods {
    static void register(BackendServer server) {
    }
}
