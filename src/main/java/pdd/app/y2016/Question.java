/*
 * Holds one quiz question: its text, hint, category, the 1-based number of the correct answer,
 * paper and question numbers, and the user's choice with its status. reshuffle randomizes the
 * answer order after setAnswers and keeps right pointing at the same text. setUserAnsw records a
 * choice and grades it, or marks it HIDDEN so grading waits until getStatus(true).
 */
package pdd.app.y2016;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class Question implements Serializable{

    public enum Status {
        DEFAULT, CORRECT, WRONG, HIDDEN
    }

    /**
     * Pairs each text with a correctness flag so the correct one can be found again after
     * shuffling.
     */
    private class Answer {
        public String ans;
        public boolean right;

        public Answer(String ans, boolean right) {
            this.ans = ans;
            this.right = right;
        }
    }

    private String question;
    private String comment;
    private String category;
    private int right;
    private ArrayList<String> answers;
    private byte paper_num;
    private byte question_num;
    private Status status;

    private byte user_answ = 11;
    private boolean user_help = false;

    public static final Random random = new Random();

    public Question(String question, String comment, String category, int right, byte paper_num, byte question_num) {
        this.question = question;
        this.comment = comment;
        this.category = category;
        this.right = right;
        this.paper_num = paper_num;
        status = Status.DEFAULT;
        this.question_num = question_num;
    }

    public void setUserHelp(boolean user_help){
        this.user_help = user_help;
    }

    public boolean getUserHelp(){
        return this.user_help;
    }

    /**
     * The choice is compared with right as it stands after reshuffle, so it must be a position in
     * the shuffled list.
     */
    public void setUserAnsw(byte user_answ, boolean hidden){
        this.user_answ = user_answ;
        if (hidden)
            status = Status.HIDDEN;
        else if (user_answ == right)
            status = Status.CORRECT;
        else
            status = Status.WRONG;
    }

    public byte getUserAnsw(){
        return this.user_answ;
    }

    public Status getStatus(){
        return getStatus(false);
    }

    /**
     * With reset, a HIDDEN status is replaced for good by the graded CORRECT or WRONG; without
     * reset, the status is returned unchanged.
     */
    public Status getStatus(boolean reset){
        if(reset && status == Status.HIDDEN) {
            if (user_answ == this.right)
                status = Status.CORRECT;
            else
                status = Status.WRONG;
        }
        return status;
    }

    public String getQuestion(){ return question;}

    public String getComment(){ return comment;}

    public String getCategory(){ return category;}

    public int getRight(){ return right;}

    public byte getPaperNumber(){ return paper_num;}

    public byte getQuestionNumber(){ return question_num;}

    public ArrayList<String> getAnswers(){ return answers; }

    public void setAnswers(ArrayList<String> answers){ this.answers = answers; }

    /**
     * Needs answers to be set and right to lie between 1 and their count. E.g. [A, B, C] with
     * right 2 flags B, and a draw order of C, A, B rebuilds the list as [C, A, B] with right 3.
     * The same list object is refilled, so anyone holding it sees the new order.
     */
    public void reshuffle(){

        ArrayList<Answer> tmp_in = new ArrayList<>();
        ArrayList<Answer> tmp_out = new ArrayList<>();

        for (String ans: this.answers)
            tmp_in.add(new Answer(ans, false));

        tmp_in.get(this.right - 1).right = true;

        // Each step removes a random one of the i remaining items, so every order is equally
        // likely.
        for (int i = tmp_in.size() ; i > 0; i--){
            int n = random.nextInt(i);
            Answer p = tmp_in.get(n);
            tmp_in.remove(n);
            tmp_out.add(p);
        }

        this.answers.clear();

        for (Answer p: tmp_out){
            this.answers.add(p.ans);
            if (p.right) this.right = this.answers.size();
        }

        tmp_in.clear();
        tmp_out.clear();

    }
}
