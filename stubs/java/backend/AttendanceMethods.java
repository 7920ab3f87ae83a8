/* Backend replacement (see BackendServer): the methods of the Attendance screens. */
package backend;

class AttendanceMethods {
    static void register(BackendServer server) {
    }

    static Object saveFeedback(BackendServer server, BackendServer.Params p) throws Exception { return BackendServer.fail("UPLOAD", "feedback not stored"); }
}
