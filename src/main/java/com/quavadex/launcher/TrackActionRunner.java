/*
 * Deferred button assignment holding a MappedButton, a position, two strings and an action type.
 * execute passes the button and position to MainActivity.assignChoice along with a new ActionEvent
 * built from the two strings, then returns Kotlin's Unit. The action type only picks the
 * ActionEvent's leading number.
 */
package com.quavadex.launcher;

public final class TrackActionRunner implements Task {
    /**
     * Picks the ActionEvent code: 0 gives 4, 1 gives 3, and any other value gives 5. For example,
     * type 7 builds ActionEvent(5, firstParam, secondParam).
     */
    public final int actionType;
    public final MainActivity activity;
    public final MappedButton track;
    public final int position;
    public final String firstParam;
    public final String secondParam;

    /**
     * actionType comes last in the argument list, although it is the first field.
     */
    public TrackActionRunner(MainActivity mainActivity, MappedButton mappedButton, int position, String firstParam, String secondParam, int actionType) {
        this.actionType = actionType;
        this.activity = mainActivity;
        this.track = mappedButton;
        this.position = position;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
    }

    @Override
    public final Object execute() {
        MainActivity mainActivity = this.activity;
        switch (this.actionType) {
            case 0:
                MainActivity mainActivity2 = mainActivity;
                MappedButton button = this.track;
                int val = this.position;
                String first = this.firstParam;
                String second = this.secondParam;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // Both strings go into the ActionEvent in the order held, firstParam then
                // secondParam.
                mainActivity2.assignChoice(button, val, new ActionEvent(4, first, second));
                break;
            case 1:
                MainActivity mainActivity3 = mainActivity;
                MappedButton button2 = this.track;
                int val2 = this.position;
                String first2 = this.firstParam;
                String second2 = this.secondParam;
                boolean dpadAccepted2 = MainActivity.firstDpadAccepted;
                mainActivity3.assignChoice(button2, val2, new ActionEvent(3, first2, second2));
                break;
            default:
                MainActivity mainActivity4 = mainActivity;
                MappedButton button3 = this.track;
                int val3 = this.position;
                String first3 = this.firstParam;
                String second3 = this.secondParam;
                boolean dpadAccepted3 = MainActivity.firstDpadAccepted;
                mainActivity4.assignChoice(button3, val3, new ActionEvent(5, first3, second3));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
