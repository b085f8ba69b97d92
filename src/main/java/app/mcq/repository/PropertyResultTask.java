/*
 * Runs as the transaction body for TestPropertyLoader. It reads a test's property response into
 * slot 0 of a shared one-element array and, when loadResult is set, attaches the stored result's
 * JSON model data to that test property.
 */
package app.mcq.repository;

import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQTestPropertyResponse;

import java.util.concurrent.Callable;

class PropertyResultTask implements Callable<Void> {
    final TestPropertyLoader loader;
    /**
     * Provided by the loader; because call returns Void, the response leaves through slot 0.
     */
    final MCQTestPropertyResponse[] data;

    PropertyResultTask(TestPropertyLoader loader, MCQTestPropertyResponse[] data) {
        this.loader = loader;
        this.data = data;
    }


    @Override
    public Void call() throws Exception {
        data[0] = MockTestRepository.getDatabase(loader.repository).fetchTestProperty(loader.mockTestId);

        if (loader.loadResult) {
            MCQResultBean resultBean = MockTestRepository.getDatabase(loader.repository).getResultByMockTest(loader.mockTestId);
            if (data[0].getTestProperty() != null) {
                data[0].getTestProperty().setResultDataBean(resultBean.getJsonModelData());
            }
        }
        return null;
    }
}
