/* Backend replacement (see BackendServer): the methods of the Attendance screens. */
package backend;

class AttendanceMethods {
    static void register(BackendServer server) {
    }
}
