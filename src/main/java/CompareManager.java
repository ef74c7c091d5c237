/*
 * Holds fingerprint-comparison data and evaluation routines in static lists shared by every
 * caller: registered users with their persons, a flat person list and text results.
 * compareLastInput scores the latest detected minutiae against one user's persons. runTest2 scores
 * every person against all persons grouped by user and counts false acceptances and rejections.
 * runTest reloads persons through DatabaseManager, filters them by name, scores all pairs and
 * tallies errors by name substrings through computeFalsehoods. Each comparison calls
 * match_algor.match_algor, reads element 1 of the result as the score, and counts a match when it
 * is at least m_constants.cutoff_value; all output is appended to
 * FingerPrintProjectMain.compareResultArea.
 */
import java.text.DecimalFormat;
import java.util.LinkedList;

public class CompareManager {

    /**
     * Filled by addPerson, but runTest replaces it with a new list before loading, so persons
     * added earlier are dropped by that run.
     */
    public static LinkedList<Person> personList = new LinkedList<Person>();
    /**
     * Only runTest writes this, rebuilding it each run with one line per compared pair.
     */
    public static LinkedList<String> resultList = new LinkedList<String>();
    public static LinkedList<User> userList = new LinkedList<User>();
    /**
     * Set by setCompareUser and not read by any method here.
     */
    public static User compareUser;

    /**
     * User Management
     */
    public static void addUser(User u) {
        userList.add(u);
    }

    public static void setCompareUser(User u) {
        compareUser = u;
    }

    /**
     * Linear search by user name that returns the persons of the first user whose name equals
     * uname, or null if none does; with duplicate names the earliest added user wins.
     */
    public static LinkedList<Person> getPersonsForUser(String uname) {
        for (int i = 0; i < userList.size(); i ++)
            if (userList.get(i).name.equals(uname)) {return userList.get(i).getPersons();};
        return null;
    }

    /**
     * Unlike getPersonsForUser, keeps scanning every user named uname and returns the first person
     * among them whose name equals pname, or null.
     */
    public static Person getPersonForUser(String uname, String pname) {
        for (int i = 0; i < userList.size(); i ++) {
            if (userList.get(i).name.equals(uname)) {
                LinkedList<Person> pp = userList.get(i).getPersons();
                for (int j = 0; j < pp.size(); j ++)
                    if (pp.get(j).name.equals(pname)) return pp.get(j);
            }
        }
        return null;
    }

    /**
     * Person File Management
     */
    public static void addPerson(Person p) {
        personList.add(p);
    }

    /**
     * Filters personList in place; the i-- after each removal keeps the index on the element that
     * shifted into the freed slot. A person survives only if its name contains one of the listed
     * prefixes and does not contain "2c".
     */
    public static void formatPersonList() {
        for(int i = 0; i < personList.size(); i ++) {
            if(!(personList.get(i).getName().indexOf("alice_")>= 0 ||
                    personList.get(i).getName().indexOf("bob_")>=0 ||
                    personList.get(i).getName().indexOf("bob_")>=0)) {
                personList.remove(i);
                i--;
            }
            else if(personList.get(i).getName().indexOf("2c")>=0) {
                personList.remove(i);
                i--;
            }
        }
    }
    /**
     * Problem Two Testing
     */
    public static boolean compareLastInput(User t_user) {

        // Scores the most recent minutiae from DetectionLibrary together with the bitmap shown in
        // dpp against each of t_user's persons in order, printing one score line per person. It
        // returns true at the first score reaching the cutoff, so later persons are never scored
        // and the trailing blank lines are skipped. It returns false when nothing matches,
        // including when the user has no persons.
        DecimalFormat format = new DecimalFormat("0.0000");

        LinkedList<Person> t_user_ps = t_user.getPersons();
        for (int j = 0; j < t_user_ps.size(); j ++) {

            Person t_person = t_user_ps.get(j);

            //Place the current image's minutiae and thinned bitmap in the arguments
            float[] data = match_algor.match_algor(DetectionLibrary.getMostRecentMinutiae(),
                                t_person.getMinutiaeList(),
                                FingerPrintProjectMain.dpp.getData(),
                                t_person.getThinnedImage() );

            float result = data[1];
            // The test is inclusive: with a cutoff of 0.5, a score of exactly 0.5000 is a match.
            boolean isAMatch = (result >= m_constants.cutoff_value);

            String s_result = FingerPrintProjectMain.userName.getText() + " v " + t_person.getName() +
                    "  >>> " + format.format(result);

            FingerPrintProjectMain.compareResultArea.append(s_result + "\n");
            if (isAMatch) return true;
        }
        FingerPrintProjectMain.compareResultArea.append("\n\n\n");
        return false;
    }

    /**
     * For each person of each user, scores it against the persons of every user in turn, the own
     * user included. For each (person, user) pair it counts one false acceptance if any person of
     * another user matched, and one false rejection if the own user had at least one other person
     * and none of them matched.
     */
    public static void runTest2()
    {
        DecimalFormat format = new DecimalFormat("0.0000");

        int numFA = 0, numFR = 0;
        int numPeople = 0;

        //Iterate through the user list.
        for (int u = 0; u < userList.size(); u ++) {

            User user = userList.get(u);

            LinkedList<Person> user_ps = user.getPersons();
            for (int p = 0; p < user_ps.size(); p ++) {
                // Counts every person across all users and is the base for both error ratios.
                numPeople ++;
                //Now we have an individual person for the outer loop.
                Person person = user_ps.get(p);
                for (int i = 0; i < userList.size(); i ++) {

                    boolean gotTrueAcceptance = false;
                    boolean gotFalseAcceptance = false;
                    boolean isLegit = false;

                    User t_user = userList.get(i);

                    LinkedList<Person> t_user_ps = t_user.getPersons();
                    for (int j = 0; j < t_user_ps.size(); j ++) {

                        Person t_person = t_user_ps.get(j);
                        // Skipping by name also skips any other person that shares this name, in
                        // any user, not only the person itself.
                        if (person.name.equals(t_person.name)) continue;

                        //Place both persons' minutiae and thinned bitmaps in the arguments
                        float[] data = match_algor.match_algor(person.getMinutiaeList(), t_person.getMinutiaeList(), person.getThinnedImage(), t_person.getThinnedImage() );
                        float result = data[1];
                        boolean isAMatch = (result >= m_constants.cutoff_value);

                        String s_result = person.getName() + " v " + t_person.getName() +
                                "  >>> " + format.format(result);

                        FingerPrintProjectMain.compareResultArea.append(s_result + "\n");

                        // isLegit becomes true only after scoring another person of the same user,
                        // so a user with a single person can never produce a false rejection for
                        // it.
                        if (t_user.name.equals(user.name)) { isLegit = true; if (isAMatch) gotTrueAcceptance = true; }
                        else if (isAMatch) gotFalseAcceptance = true;
                    }
                    // For another user isLegit stays false, so several matching persons of that
                    // user still add only one FA.
                    if ( (gotFalseAcceptance) && (!isLegit) ) {
                        FingerPrintProjectMain.compareResultArea.append("Got False Acceptance\n");
                        numFA ++;
                    }
                    if ( (!gotTrueAcceptance) && (isLegit) ) {
                        FingerPrintProjectMain.compareResultArea.append("Got False Rejection\n");
                        numFR ++;
                    }
                    FingerPrintProjectMain.compareResultArea.append("\n\n\n");
                }
            }
        }
        FingerPrintProjectMain.compareResultArea.append("FA: " + numFA + "\n");
        FingerPrintProjectMain.compareResultArea.append("FR: " + numFR + "\n");

        // Each person can be falsely accepted once per other user; e.g. 3 users with 10 persons in
        // all give (3-1)*10 = 20 possible FAs, while FRs allow one per person.
        int numPosFA = (userList.size() - 1) * numPeople;
        System.out.println(numPosFA);


        int numPosFR = numPeople;
        System.out.println(numPosFR);

        // The double casts avoid integer division; e.g. 2 FAs out of 20 print as 0.1000 rather
        // than 0.
        double FAR = (double)numFA / (double)numPosFA;
        double FRR = (double)numFR / (double)numPosFR;

        FingerPrintProjectMain.compareResultArea.append("FAR: " + format.format(FAR) + "\n");
        FingerPrintProjectMain.compareResultArea.append("FRR: " + format.format(FRR) + "\n");
    }

    /**
     * Problem 1 Testing
     */
    public static LinkedList<String> falseAcceptList = new LinkedList<String>();
    /**
     * Names of persons that failed to match an entry with the same person and finger substrings;
     * pruned at the end of runTest.
     */
    public static LinkedList<String> possibleFRList = new LinkedList<String>();
    /**
     * Names of persons that did match another entry with the same person and finger; used to clear
     * those names from possibleFRList.
     */
    public static LinkedList<String> acceptedList = new LinkedList<String>();
    /**
     * numFA and numFR are incremented during scoring but overwritten with filtered list sizes at
     * the end of runTest.
     */
    public static int numFA, numFR, numPossibleFR, numPossibleFA;
    /**
     * Resets all shared results, reloads and filters the persons, then scores every ordered pair,
     * feeding each result to computeFalsehoods for six fixed person and finger combinations.
     */
    public static void runTest()
    {
        personList = new LinkedList<Person>();
        falseAcceptList = new LinkedList<String>();
        possibleFRList = new LinkedList<String>();
        acceptedList = new LinkedList<String>();
        numFA = 0;
        numFR = 0;

        FingerPrintProjectMain.compareResultArea.setText("");
        DecimalFormat format = new DecimalFormat("0.0000");
        DatabaseManager.collectPersonData();
        resultList = new LinkedList<String>();
        // This filter must run after the load so that it acts on the freshly collected persons.
        formatPersonList();
        numPossibleFR = 0;
        numPossibleFA = 0;
        falseAcceptList = new LinkedList<String>();
        // Ordered pairs include j == i, so n persons give n*n comparisons; e.g. 4 persons produce
        // 16 score lines.
        for (int j = 0; j < personList.size(); j ++)
        {
            for (int i = 0; i < personList.size(); i ++)
            {
                float[] data = match_algor.match_algor(                personList.get(j).getMinutiaeList(),
                        personList.get(i).getMinutiaeList(),
                        personList.get(j).getThinnedImage(),
                        personList.get(i).getThinnedImage() );

                float result = data[1];
                // Element 0 is printed next to the score but takes no part in the match decision.
                float num_match = data[0];
                boolean isAMatch = (result >= m_constants.cutoff_value);

                String s_result = personList.get(j).getName() + " v " + personList.get(i).getName() +
                        "  >>> " + format.format(result) + "  ,   " + num_match;

                resultList.add(s_result);
                FingerPrintProjectMain.compareResultArea.append(s_result + "\n");
                // Each call does nothing unless both the person and finger substrings appear in
                // p1's name, so a name containing none of them adds nothing to any list.
                computeFalsehoods(personList.get(j),         personList.get(i), "alice", "thumb", isAMatch);
                computeFalsehoods(personList.get(j),         personList.get(i), "alice", "index", isAMatch);
                computeFalsehoods(personList.get(j),         personList.get(i), "alice", "ring", isAMatch);
                computeFalsehoods(personList.get(j),         personList.get(i), "bob", "index", isAMatch);
                computeFalsehoods(personList.get(j),         personList.get(i), "bob", "ring", isAMatch);
                computeFalsehoods(personList.get(j),         personList.get(i), "bob", "middle", isAMatch);
            }
            FingerPrintProjectMain.compareResultArea.append("\n\n");
        }

        //Filter Attempted Identity Swaps
        for (int j = 0; j < falseAcceptList.size(); j ++)
        {
            for (int i = 0; i < falseAcceptList.size(); i++)
            {
                if ( (j != i) && ( falseAcceptList.get(j).equals( falseAcceptList.get(i) ) ) )
                {
                    falseAcceptList.remove(i);
                    i--;
                }
            }
        }
        for (int j = 0; j < falseAcceptList.size(); j ++)
        {}

        // A name matched by at least one other sample of the same person and finger is removed
        // from the rejection list, so a person counts as rejected only when no such sample
        // matched.
        for (int j = 0; j < acceptedList.size(); j ++)
        {
            for (int i = 0; i < possibleFRList.size(); i ++)
            {
                if (acceptedList.get(j).equals(possibleFRList.get(i)))
                {
                    possibleFRList.remove(i);
                    i--;
                }
            }
        }
        // Then removes duplicate names, so each remaining entry is one false rejection.
        for (int j = 0; j < possibleFRList.size(); j ++)
        {
            for (int i = 0; i < possibleFRList.size(); i++)
            {
                if ( (j != i) && ( possibleFRList.get(j).equals( possibleFRList.get(i) ) ) )
                {
                    possibleFRList.remove(i);
                    i--;
                }
            }
        }
        // The final counts replace the running counters; e.g. 12 persons with 3 names left give an
        // FR ratio of 0.2500.
        numFR = possibleFRList.size();
        numPossibleFR = personList.size();

        // The console shows the raw acceptance count from scoring before deduplication replaces
        // it.
        System.out.println("Original FA: " + numFA);
        numFA = falseAcceptList.size();

        System.out.println("Filtered FA: " + numFA);
        numPossibleFA = 5 * personList.size();
        System.out.println("Num Possible FA: " + numPossibleFA);

        //Write the results to the screen.
        FingerPrintProjectMain.compareResultArea.append("\n\n********************\nRESULTS\n**********************\n\n");
        FingerPrintProjectMain.compareResultArea.append("FA: " + numFA);
        FingerPrintProjectMain.compareResultArea.append("\nFR: " + numFR);
        FingerPrintProjectMain.compareResultArea.append( "\nFA Ratio: " + format.format((double)numFA / (double)numPossibleFA));
        FingerPrintProjectMain.compareResultArea.append( "\nFR Ratio: " + format.format((double)numFR / (double)numPossibleFR));
    }

    /**
     * Helper function for runTest().
     */
    public static void computeFalsehoods(Person p1, Person p2, String pname, String fing, boolean matchResult)
    {
        // Only acts when p1's name contains both pname and fing. After that, p2 falls into one of
        // three cases: same person and same finger (a rejection check), same person with a
        // different finger, or a different person (both acceptance checks).
        if (     p1.getName().indexOf(    pname ) >= 0 &&
                p1.getName().indexOf(    fing ) >= 0 )
        {
            if (p2.getName().indexOf(pname) >= 0)
            {
                if (p2.getName().indexOf(fing) >= 0)
                {
                    //Same person and finger but no match: possible FR.
                    if (!matchResult)
                    {
                        //Add to our list.
                        possibleFRList.add(p1.getName());
                        FingerPrintProjectMain.compareResultArea.append("Possible False Rejection!!\n\n");
                        numFR ++;
                    }
                    else
                    {
                        // runTest also scores each person against itself; skipping equal names
                        // keeps that self-match from clearing the person's own possible rejection.
                        if (!p1.getName().equals(p2.getName())){ acceptedList.add(p1.getName()); }
                    }
                    numPossibleFR ++;
                }
                //Accepted for False Acceptance.
                else
                {
                    if ( matchResult )
                    {
                        //Add to our list.
                        FingerPrintProjectMain.compareResultArea.append("False Acceptance!!\n\n");
                        // Key is p1's name, ">", pname, "_", then the two characters after p2's
                        // first underscore; e.g. p2 "x_ri3" gives "ri". A name with fewer than two
                        // characters after its first underscore makes substring throw.
                        falseAcceptList.add( p1.getName() + ">" +
                                pname + "_" +
                                p2.getName().substring(
                                        p2.getName().indexOf("_")+1,
                                        p2.getName().indexOf("_")+3) );
                        numFA ++;
                    }
                    numPossibleFA ++;
                }
            }
            else
            {
                //Accepted erroneously for FA.
                if ( matchResult )
                {
                    //Add to our list.
                    FingerPrintProjectMain.compareResultArea.append("False Acceptance!!\n\n");
                    // Here the key uses p2's own prefix before its first underscore instead of
                    // pname; p2's name must contain an underscore, since substring(0, -1) throws.
                    falseAcceptList.add( p1.getName() + ">" +
                            p2.getName().substring(0, p2.getName().indexOf("_")) + "_" +
                            p2.getName().substring(
                                    p2.getName().indexOf("_")+1,
                                    p2.getName().indexOf("_")+3) );
                    numFA ++;
                }
                numPossibleFA ++;
            }
        }
    }
}
