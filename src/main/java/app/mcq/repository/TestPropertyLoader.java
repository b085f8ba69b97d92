/*
 * Callable that MockTestRepository.fetchTestProperty runs on TaskRunner. It creates a one-element
 * array, runs PropertyResultTask on it inside a database transaction, and returns what that task
 * stored.
 */
package app.mcq.repository;

import com.landelio.bean.MCQTestPropertyResponse;

import java.util.concurrent.Callable;

class TestPropertyLoader implements Callable<MCQTestPropertyResponse> {
    final MockTestRepository repository;
    final int mockTestId;
    final boolean loadResult;

    TestPropertyLoader(MockTestRepository repository, int mockTestId, boolean loadResult) {
        this.repository = repository;
        this.mockTestId = mockTestId;
        this.loadResult = loadResult;
    }

    @Override
    public MCQTestPropertyResponse call() throws Exception {
        final MCQTestPropertyResponse[] data = new MCQTestPropertyResponse[1];
        MockTestRepository.getDatabase(repository).runInTransaction(new PropertyResultTask(this, data));
        // Read after runInTransaction returns, by which point the task has filled slot 0.
        return data[0];
    }
}
