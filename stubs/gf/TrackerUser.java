// Stand-in for the InTrack push SDK's user record (not served by the registry), kept under the name the app uses: the
// signed-in user's details that the app hands the SDK.
package gf;

public class TrackerUser {
    public String userId;
    public String phone;
    public String firstName;
    public String lastName;
}
