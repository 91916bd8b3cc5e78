// Stand-in for the overseas channel login SDK's callback (not the real SDK).
package overseas.channel;

import android.os.Bundle;

public interface overseasCallback {

    void onSuccess(Bundle bundle);

    void onFail(Bundle bundle);
}
