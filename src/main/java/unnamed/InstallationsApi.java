/*
 * Supplies an installation id string and may fail with any exception.
 */
package unnamed;

interface InstallationsApi {
    String getId() throws Exception;
}
