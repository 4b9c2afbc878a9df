package a6;

import android.content.Context;
import android.os.AsyncTask;

import com.lantatix.mobilemancard.services.WebServiceRequestAPI;

import common.SessionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The background calls that several screens share: the loan grantors and plans offered at payment,
 * the gifts of a product and a stored value. Each runs its call off the main thread and hands the
 * answer (an empty list when the server can't be reached) to its callback.
 */
public class AsyncTaskHelper {
    public final Context context;

    public AsyncTaskHelper(Context context) {
        this.context = context;
    }

    static WebServiceRequestAPI api() {
        return SessionStore.instance.api;
    }

    static String token() {
        String token = SessionStore.instance.getSecureValue("access_token");
        return token == null ? "" : token;
    }

    abstract class CallTask extends AsyncTask<Object, Void, List<String>> {
        final TaskCallback<List<String>> callback;

        CallTask(TaskCallback<List<String>> callback) {
            this.callback = callback;
        }

        abstract List<String> call();

        @Override
        protected List<String> doInBackground(Object... params) {
            List<String> result = call();
            return result == null ? new ArrayList<>() : result;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            callback.onTaskComplete(result);
        }
    }

    public class LoanGrantorListTask extends CallTask {
        public LoanGrantorListTask(Context context, TaskCallback<List<String>> callback) {
            super(callback);
        }

        List<String> call() {
            return api().loanGrantorList(token(), 0, 100);
        }
    }

    public class LoanPlanListTask extends CallTask {
        public LoanPlanListTask(Context context, TaskCallback<List<String>> callback) {
            super(callback);
        }

        List<String> call() {
            return api().loanPlanList(token(), 0, 100, "");
        }
    }

    public class GiftListTask extends CallTask {
        final String[] giftList;
        final String status;

        public GiftListTask(Context context, TaskCallback<List<String>> callback, String[] giftList, String status) {
            super(callback);
            this.giftList = giftList;
            this.status = status;
        }

        List<String> call() {
            return api().getGiftList("", "0", status, "100", giftList);
        }
    }

    public class GetGiftTask extends GiftListTask {
        public GetGiftTask(Context context, TaskCallback<List<String>> callback, String[] giftList, String status) {
            super(context, callback, giftList, status);
        }
    }

    public class ValueTask extends CallTask {
        final String key;

        public ValueTask(Context context, TaskCallback<List<String>> callback, String key) {
            super(callback);
            this.key = key;
        }

        List<String> call() {
            return api().getHelp(key, "");
        }
    }


    private static String user() {
        return SessionStore.getInstance().getValue("cellphoneNumber");
    }


    /** One server call: done in the background, its answer (empty on any failure) to the callback. */
    public abstract class Call<P> extends AsyncTask<P, Void, List<String>> {
        protected final Context context;
        protected final TaskCallback<List<String>> callback;

        protected Call(Context context, TaskCallback<List<String>> callback) {
            this.context = context;
            this.callback = callback;
        }

        protected abstract List<String> call(P[] params);

        @SafeVarargs
        @Override
        protected final List<String> doInBackground(P... params) {
            try {
                List<String> answer = call(params);
                return answer == null ? new ArrayList<>() : answer;
            } catch (RuntimeException e) {
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if (callback != null) callback.onTaskComplete(result);
        }
    }


    public class GiftTask extends GetGiftTask { public GiftTask(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }

    public class GiftRequestTask extends GetGiftTask { public GiftRequestTask(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }

    public class GiftRequest extends GetGiftTask { public GiftRequest(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }

    public class GiftListFetcher extends GetGiftTask { public GiftListFetcher(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }

    public class ServiceTask extends GetGiftTask { public ServiceTask(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }

    public class RequestTask extends GetGiftTask { public RequestTask(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }

    public class Task extends GetGiftTask { public Task(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }


    /** The wallet's credit. */
    public class GetCreditTask extends Call<Object> {
        public GetCreditTask(Context context, TaskCallback<List<String>> callback) {
            super(context, callback);
        }

        @Override
        protected List<String> call(Object[] params) {
            return api().getCredit(user());
        }
    }


    public class CreditTask extends GetCreditTask { public CreditTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }

    public class CreditFetcher extends GetCreditTask { public CreditFetcher(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }

    public class AsyncRunner extends GetCreditTask { public AsyncRunner(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }


    /** The user's profile; TaskRunner with a gift list is the gift call. */
    public class GetUserProfileTask extends Call<Object> {
        public GetUserProfileTask(Context context, TaskCallback<List<String>> callback) {
            super(context, callback);
        }

        @Override
        protected List<String> call(Object[] params) {
            return api().getUserProfile(user());
        }
    }


    public class UserProfileTask extends GetUserProfileTask { public UserProfileTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }

    public class ProfileFetchTask extends GetUserProfileTask { public ProfileFetchTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }


    public class TaskRunner extends Call<Object> {
        private final String[] products;
        private final String issuer;

        public TaskRunner(Context context, TaskCallback<List<String>> callback) {
            super(context, callback);
            products = null;
            issuer = null;
        }

        public TaskRunner(Context context, TaskCallback<List<String>> callback, String[] products, String issuer) {
            super(context, callback);
            this.products = products == null ? new String[0] : products;
            this.issuer = issuer == null ? "" : issuer;
        }

        @Override
        protected List<String> call(Object[] params) {
            if (products == null) return api().getUserProfile(user());
            return api().getGiftList(user(), "0", "0", issuer, products);
        }
    }


    public class LoanPlanTask extends LoanPlanListTask { public LoanPlanTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }

    public class LoanPlanRequestTask extends LoanPlanListTask { public LoanPlanRequestTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }


    public class LoanGrantorTask extends LoanGrantorListTask { public LoanGrantorTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }

    public class LoanGrantorRequestTask extends LoanGrantorListTask { public LoanGrantorRequestTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }


    /** The loan plans of a contract (the execute argument is its id). */
    public class ContractLoadTask extends Call<String> {
        public ContractLoadTask(Context context, TaskCallback<List<String>> callback) {
            super(context, callback);
        }

        @Override
        protected List<String> call(String[] params) {
            return api().loanPlanList(token(), 0, 100, params != null && params.length > 0 ? params[0] : "");
        }
    }


    /** A help text by its code. */
    public class ConfigTask extends Call<Object> {
        private final String code;

        public ConfigTask(Context context, TaskCallback<List<String>> callback, String code) {
            super(context, callback);
            this.code = code;
        }

        @Override
        protected List<String> call(Object[] params) {
            return api().getHelp("", code);
        }
    }


    public class GetHelpTask extends ConfigTask { public GetHelpTask(Context c, TaskCallback<List<String>> cb, String code) { super(c, cb, code); } }

    public class HelpRequestTask extends ConfigTask { public HelpRequestTask(Context c, TaskCallback<List<String>> cb, String code) { super(c, cb, code); } }

    public class CreditFetchTask extends GetCreditTask { public CreditFetchTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }

    public class CreditLoadTask extends GetCreditTask { public CreditLoadTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }

    public class CreditLookupTask extends GetCreditTask { public CreditLookupTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }

    public class CreditCheckTask extends GetCreditTask { public CreditCheckTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }

    public class UserProfileFetcher extends GetUserProfileTask { public UserProfileFetcher(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }

    public class GiftResultTask extends GetGiftTask { public GiftResultTask(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }

    public class ProductCodeLookupTask extends GetGiftTask { public ProductCodeLookupTask(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }

    public class GiftInquiryTask extends GetGiftTask { public GiftInquiryTask(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }

    public class HelpTask extends ConfigTask { public HelpTask(Context c, TaskCallback<List<String>> cb, String code) { super(c, cb, code); } }

    public class HelpRequest extends ConfigTask { public HelpRequest(Context c, TaskCallback<List<String>> cb, String code) { super(c, cb, code); } }

    public class GetHelpRequest extends ConfigTask { public GetHelpRequest(Context c, TaskCallback<List<String>> cb, String code) { super(c, cb, code); } }

    public class UserProfileRequest extends GetUserProfileTask { public UserProfileRequest(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }


    public class ActiveDevicesRequest extends GetUserProfileTask { public ActiveDevicesRequest(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }


    public class FetchTask extends GetCreditTask { public FetchTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }


    public class ProductGiftsTask extends GetGiftTask { public ProductGiftsTask(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }


    public class PaymentDataTask extends GetUserProfileTask { public PaymentDataTask(Context c, TaskCallback<List<String>> cb) { super(c, cb); } }


    public class InquiryTask extends GetGiftTask { public InquiryTask(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }


    public class GiftFetcher extends GetGiftTask { public GiftFetcher(Context c, TaskCallback<List<String>> cb, String[] p, String i) { super(c, cb, p, i); } }

    /** The help of card2card/Card2CardAddNewCardActivity (its card type) and PaymentMakerAddNewCardActivity (its service type): the help call, its answer to updateGetHelpUI. */
    public class Request extends ConfigTask { public Request(Context c, TaskCallback<List<String>> cb, String code) { super(c, cb, code); } }

    public class TokenRequest extends ConfigTask { public TokenRequest(Context c, TaskCallback<List<String>> cb, String code) { super(c, cb, code); } }
}
