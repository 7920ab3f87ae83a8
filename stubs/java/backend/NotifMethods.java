/* Backend replacement (see BackendServer): the methods of the Notif screens. */
package backend;

class NotifMethods {
    static void register(BackendServer server) {
    }
}
