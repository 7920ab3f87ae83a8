/* Backend replacement (see BackendServer): the methods of the Test screens. */
package backend;

class TestMethods {
    static void register(BackendServer server) {
    }
}
