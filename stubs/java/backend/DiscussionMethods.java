/* Backend replacement (see BackendServer): the methods of the Discussion screens. */
package backend;

class DiscussionMethods {
    static void register(BackendServer server) {
    }
}
