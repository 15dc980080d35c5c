/*
 * Builds the Service object by taking one task implementation from each of fifty-three injected
 * providers and passing them, in a fixed order, to Service's constructor. As a Dagger Factory it
 * is itself a Provider of Service. The constructor, or the static create method, only stores the
 * providers. Each later call to get asks every provider for an instance and passes the results
 * through newInstance. The final provider fields are the only state and are set once. Each
 * argument's position in the constructor, create, get and newInstance must match the Service
 * constructor parameter it feeds, so these four parameter lists must change together.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.DescribeStartQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryResults;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StartQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StopQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.DescribeJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.SubmitJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.DescribeJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.DeleteItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.GetItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.PutItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.UpdateItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.DescribeTask;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.RunTask;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.CreateVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DeleteVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eventbridge.PutEvents;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.GetJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.StartJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.lambda.Invoke;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpoint;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpointConfig;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateHyperParameterTuningJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateModel;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateProcessingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTrainingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTransformJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeHyperParameterTuningJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeProcessingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTrainingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTransformJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sns.Publish;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sqs.SendMessage;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.DescribeExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.DescribeExecutionJson;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.StartExecution;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The scope annotation records javax.inject.Singleton as the scope of Service. Nothing in this
 * class keeps a built Service, so every call to get on this object constructs a new one. The empty
 * QualifierMetadata means none of the fifty-three dependencies is bound under a qualifier; each is
 * looked up by its type alone.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class Service_Factory implements Factory<Service> {
  /**
   * First of the provider fields, one per task type that Service needs. The declaration order here
   * is the order get passes the instances on, with publishProvider first and
   * apiGatewayInvokeProvider last. That ends at position fifty-three, which must match the last
   * parameter of newInstance.
   */
  private final Provider<Publish> publishProvider;

  /**
   * This field and the next three supply the dynamodb item operations: get, put, delete and
   * update. Each is an independent Provider, so get calls all four even if Service only ever uses
   * one of them.
   */
  private final Provider<GetItem> getItemProvider;

  private final Provider<PutItem> putItemProvider;

  private final Provider<DeleteItem> deleteItemProvider;

  private final Provider<UpdateItem> updateItemProvider;

  /**
   * Both batch types sit next to each other here and in every parameter list. Moving one would
   * shift every later argument by one place.
   */
  private final Provider<SubmitJob> submitJobProvider;

  private final Provider<DescribeJob> describeJobProvider;

  /**
   * The ecs pair. RunTask and DescribeTask are distinct types, so a swap between these two
   * positions fails to compile instead of passing the wrong object.
   */
  private final Provider<RunTask> runTaskProvider;

  private final Provider<DescribeTask> describeTaskProvider;

  /**
   * Holds the glue StartJobRun, reached through the import. Two other classes named StartJobRun,
   * from the databrew and emrcontainers packages, appear later only by fully qualified name. So
   * the plain name StartJobRun anywhere in this class always means the glue one.
   */
  private final Provider<StartJobRun> startJobRunProvider;

  /**
   * GetJobRun also comes from the glue import, so this and the field above form the glue pair that
   * get passes as the tenth and eleventh arguments.
   */
  private final Provider<GetJobRun> getJobRunProvider;

  /**
   * Start of the eleven sagemaker providers, which run from createModelProvider to
   * describeProcessingJobProvider. They are passed as arguments twelve to twenty-two.
   */
  private final Provider<CreateModel> createModelProvider;

  private final Provider<CreateEndpoint> createEndpointProvider;

  private final Provider<CreateEndpointConfig> createEndpointConfigProvider;

  private final Provider<CreateHyperParameterTuningJob> createHyperParameterTuningJobProvider;

  /**
   * Create and describe types for the same sagemaker job kind are declared back to back. The same
   * pairing repeats for training, transform and processing jobs.
   */
  private final Provider<DescribeHyperParameterTuningJob> describeHyperParameterTuningJobProvider;

  private final Provider<CreateTrainingJob> createTrainingJobProvider;

  private final Provider<DescribeTrainingJob> describeTrainingJobProvider;

  private final Provider<CreateTransformJob> createTransformJobProvider;

  private final Provider<DescribeTransformJob> describeTransformJobProvider;

  private final Provider<CreateProcessingJob> createProcessingJobProvider;

  private final Provider<DescribeProcessingJob> describeProcessingJobProvider;

  /**
   * The single sqs dependency, passed as argument twenty-three.
   */
  private final Provider<SendMessage> sendMessageProvider;

  /**
   * Holds the lambda Invoke, the one brought in by import. The apigateway Invoke is kept
   * separately in apiGatewayInvokeProvider under its fully qualified name. The two are different
   * types even though both are called Invoke.
   */
  private final Provider<Invoke> invokeProvider;

  /**
   * The three states types, StartExecution, DescribeExecution and DescribeExecutionJson, occupy
   * positions twenty-five to twenty-seven.
   */
  private final Provider<StartExecution> startExecutionProvider;

  private final Provider<DescribeExecution> describeExecutionProvider;

  private final Provider<DescribeExecutionJson> describeExecutionJsonProvider;

  /**
   * Start of the five athena providers, from startQueryExecutionProvider to
   * getQueryExecutionProvider, positions twenty-eight to thirty-two.
   */
  private final Provider<StartQueryExecution> startQueryExecutionProvider;

  private final Provider<DescribeStartQueryExecution> describeStartQueryExecutionProvider;

  private final Provider<StopQueryExecution> stopQueryExecutionProvider;

  private final Provider<GetQueryResults> getQueryResultsProvider;

  private final Provider<GetQueryExecution> getQueryExecutionProvider;

  /**
   * Start of the twelve eks providers, positions thirty-three to forty-four. They cover cluster,
   * node group and Fargate profile, each with create, describe-create, delete and describe-delete
   * types. Only the two cluster fields carry the eks prefix in their names; the rest rely on their
   * imported type names.
   */
  private final Provider<CreateCluster> eksCreateClusterProvider;

  private final Provider<DescribeCreateCluster> describeCreateClusterProvider;

  private final Provider<DeleteCluster> eksDeleteClusterProvider;

  private final Provider<DescribeDeleteCluster> describeDeleteClusterProvider;

  private final Provider<CreateNodegroup> createNodegroupProvider;

  private final Provider<DescribeCreateNodegroup> describeCreateNodegroupProvider;

  private final Provider<DeleteNodegroup> deleteNodegroupProvider;

  private final Provider<DescribeDeleteNodegroup> describeDeleteNodegroupProvider;

  private final Provider<CreateFargateProfile> createFargateProfileProvider;

  private final Provider<DescribeCreateFargateProfile> describeCreateFargateProfileProvider;

  private final Provider<DeleteFargateProfile> deleteFargateProfileProvider;

  private final Provider<DescribeDeleteFargateProfile> describeDeleteFargateProfileProvider;

  /**
   * The databrew StartJobRun, written out in full because the simple name StartJobRun already
   * refers to the glue class in this file.
   */
  private final Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun> dataBrewStartJobRunProvider;

  /**
   * Holds the databrew DescribeJobRun, the one taken by import. The emrcontainers class of the
   * same simple name is held by describeStartJobRunProvider below.
   */
  private final Provider<DescribeJobRun> describeJobRunProvider;

  /**
   * The emrcontainers virtual cluster types are split across this field, the next one, and
   * createVirtualClusterProvider further down. That is their order in every parameter list.
   */
  private final Provider<DescribeVirtualCluster> describeVirtualClusterProvider;

  private final Provider<DeleteVirtualCluster> deleteVirtualClusterProvider;

  /**
   * Despite its name, this field holds the emrcontainers DescribeJobRun, written out in full
   * because DescribeJobRun alone means the databrew class here.
   */
  private final Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun> describeStartJobRunProvider;

  /**
   * The emrcontainers StartJobRun, the third StartJobRun type in this class, passed as argument
   * fifty.
   */
  private final Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun> emrContainersStartJobRunProvider;

  private final Provider<CreateVirtualCluster> createVirtualClusterProvider;

  /**
   * The eventbridge PutEvents dependency, passed as argument fifty-two.
   */
  private final Provider<PutEvents> putEventsProvider;

  /**
   * The apigateway Invoke, the last of the fifty-three and the last argument handed to newInstance
   * and Service.
   */
  private final Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke> apiGatewayInvokeProvider;

  /**
   * Stores the providers without calling any of them, so building the factory creates no task
   * objects. Nothing here checks for null. A null provider only shows up as a NullPointerException
   * when get later calls it.
   */
  public Service_Factory(Provider<Publish> publishProvider,
      Provider<GetItem> getItemProvider, Provider<PutItem> putItemProvider,
      Provider<DeleteItem> deleteItemProvider, Provider<UpdateItem> updateItemProvider,
      Provider<SubmitJob> submitJobProvider, Provider<DescribeJob> describeJobProvider,
      Provider<RunTask> runTaskProvider, Provider<DescribeTask> describeTaskProvider,
      Provider<StartJobRun> startJobRunProvider, Provider<GetJobRun> getJobRunProvider,
      Provider<CreateModel> createModelProvider, Provider<CreateEndpoint> createEndpointProvider,
      Provider<CreateEndpointConfig> createEndpointConfigProvider,
      Provider<CreateHyperParameterTuningJob> createHyperParameterTuningJobProvider,
      Provider<DescribeHyperParameterTuningJob> describeHyperParameterTuningJobProvider,
      Provider<CreateTrainingJob> createTrainingJobProvider,
      Provider<DescribeTrainingJob> describeTrainingJobProvider,
      Provider<CreateTransformJob> createTransformJobProvider,
      Provider<DescribeTransformJob> describeTransformJobProvider,
      Provider<CreateProcessingJob> createProcessingJobProvider,
      Provider<DescribeProcessingJob> describeProcessingJobProvider,
      Provider<SendMessage> sendMessageProvider, Provider<Invoke> invokeProvider,
      Provider<StartExecution> startExecutionProvider,
      Provider<DescribeExecution> describeExecutionProvider,
      Provider<DescribeExecutionJson> describeExecutionJsonProvider,
      Provider<StartQueryExecution> startQueryExecutionProvider,
      Provider<DescribeStartQueryExecution> describeStartQueryExecutionProvider,
      Provider<StopQueryExecution> stopQueryExecutionProvider,
      Provider<GetQueryResults> getQueryResultsProvider,
      Provider<GetQueryExecution> getQueryExecutionProvider,
      Provider<CreateCluster> eksCreateClusterProvider,
      Provider<DescribeCreateCluster> describeCreateClusterProvider,
      Provider<DeleteCluster> eksDeleteClusterProvider,
      Provider<DescribeDeleteCluster> describeDeleteClusterProvider,
      Provider<CreateNodegroup> createNodegroupProvider,
      Provider<DescribeCreateNodegroup> describeCreateNodegroupProvider,
      Provider<DeleteNodegroup> deleteNodegroupProvider,
      Provider<DescribeDeleteNodegroup> describeDeleteNodegroupProvider,
      Provider<CreateFargateProfile> createFargateProfileProvider,
      Provider<DescribeCreateFargateProfile> describeCreateFargateProfileProvider,
      Provider<DeleteFargateProfile> deleteFargateProfileProvider,
      Provider<DescribeDeleteFargateProfile> describeDeleteFargateProfileProvider,
      Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun> dataBrewStartJobRunProvider,
      Provider<DescribeJobRun> describeJobRunProvider,
      Provider<DescribeVirtualCluster> describeVirtualClusterProvider,
      Provider<DeleteVirtualCluster> deleteVirtualClusterProvider,
      Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun> describeStartJobRunProvider,
      Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun> emrContainersStartJobRunProvider,
      Provider<CreateVirtualCluster> createVirtualClusterProvider, Provider<PutEvents> putEventsProvider,
      Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke> apiGatewayInvokeProvider) {
    // Each assignment copies a parameter into the field of the same name. A wrongly named pair
    // would leave a field unset, and a final field left unassigned is a compile error.
    this.publishProvider = publishProvider;
    this.getItemProvider = getItemProvider;
    this.putItemProvider = putItemProvider;
    this.deleteItemProvider = deleteItemProvider;
    this.updateItemProvider = updateItemProvider;
    this.submitJobProvider = submitJobProvider;
    this.describeJobProvider = describeJobProvider;
    this.runTaskProvider = runTaskProvider;
    this.describeTaskProvider = describeTaskProvider;
    // The glue StartJobRun provider, as fixed by the import. The databrew and emrcontainers
    // variants are assigned further down.
    this.startJobRunProvider = startJobRunProvider;
    this.getJobRunProvider = getJobRunProvider;
    this.createModelProvider = createModelProvider;
    this.createEndpointProvider = createEndpointProvider;
    this.createEndpointConfigProvider = createEndpointConfigProvider;
    this.createHyperParameterTuningJobProvider = createHyperParameterTuningJobProvider;
    this.describeHyperParameterTuningJobProvider = describeHyperParameterTuningJobProvider;
    this.createTrainingJobProvider = createTrainingJobProvider;
    this.describeTrainingJobProvider = describeTrainingJobProvider;
    this.createTransformJobProvider = createTransformJobProvider;
    this.describeTransformJobProvider = describeTransformJobProvider;
    this.createProcessingJobProvider = createProcessingJobProvider;
    this.describeProcessingJobProvider = describeProcessingJobProvider;
    this.sendMessageProvider = sendMessageProvider;
    this.invokeProvider = invokeProvider;
    this.startExecutionProvider = startExecutionProvider;
    this.describeExecutionProvider = describeExecutionProvider;
    this.describeExecutionJsonProvider = describeExecutionJsonProvider;
    this.startQueryExecutionProvider = startQueryExecutionProvider;
    this.describeStartQueryExecutionProvider = describeStartQueryExecutionProvider;
    this.stopQueryExecutionProvider = stopQueryExecutionProvider;
    this.getQueryResultsProvider = getQueryResultsProvider;
    this.getQueryExecutionProvider = getQueryExecutionProvider;
    this.eksCreateClusterProvider = eksCreateClusterProvider;
    this.describeCreateClusterProvider = describeCreateClusterProvider;
    this.eksDeleteClusterProvider = eksDeleteClusterProvider;
    this.describeDeleteClusterProvider = describeDeleteClusterProvider;
    this.createNodegroupProvider = createNodegroupProvider;
    this.describeCreateNodegroupProvider = describeCreateNodegroupProvider;
    this.deleteNodegroupProvider = deleteNodegroupProvider;
    this.describeDeleteNodegroupProvider = describeDeleteNodegroupProvider;
    this.createFargateProfileProvider = createFargateProfileProvider;
    this.describeCreateFargateProfileProvider = describeCreateFargateProfileProvider;
    this.deleteFargateProfileProvider = deleteFargateProfileProvider;
    this.describeDeleteFargateProfileProvider = describeDeleteFargateProfileProvider;
    // The databrew and emrcontainers providers from here on take their fully qualified types from
    // the constructor signature, not from imports.
    this.dataBrewStartJobRunProvider = dataBrewStartJobRunProvider;
    this.describeJobRunProvider = describeJobRunProvider;
    this.describeVirtualClusterProvider = describeVirtualClusterProvider;
    this.deleteVirtualClusterProvider = deleteVirtualClusterProvider;
    // describeStartJobRunProvider receives the emrcontainers DescribeJobRun provider, matching its
    // field type.
    this.describeStartJobRunProvider = describeStartJobRunProvider;
    this.emrContainersStartJobRunProvider = emrContainersStartJobRunProvider;
    this.createVirtualClusterProvider = createVirtualClusterProvider;
    this.putEventsProvider = putEventsProvider;
    // Last assignment; all fifty-three fields are set once the constructor returns.
    this.apiGatewayInvokeProvider = apiGatewayInvokeProvider;
  }

  /**
   * Fulfils both Factory and Provider. The return value is whatever newInstance builds, so every
   * call produces a fresh Service with freshly requested dependencies.
   */
  @Override
  public Service get() {
    // Java evaluates arguments left to right, so the providers are called from publishProvider
    // through apiGatewayInvokeProvider in order. If, say, the tenth provider throws, the ten calls
    // before it have already run, the remaining forty-three are never called, no Service is built
    // and the exception propagates to the caller. Whether each provider returns a shared or a new
    // instance is decided by that provider, not here.
    return newInstance(publishProvider.get(), getItemProvider.get(), putItemProvider.get(), deleteItemProvider.get(), updateItemProvider.get(), submitJobProvider.get(), describeJobProvider.get(), runTaskProvider.get(), describeTaskProvider.get(), startJobRunProvider.get(), getJobRunProvider.get(), createModelProvider.get(), createEndpointProvider.get(), createEndpointConfigProvider.get(), createHyperParameterTuningJobProvider.get(), describeHyperParameterTuningJobProvider.get(), createTrainingJobProvider.get(), describeTrainingJobProvider.get(), createTransformJobProvider.get(), describeTransformJobProvider.get(), createProcessingJobProvider.get(), describeProcessingJobProvider.get(), sendMessageProvider.get(), invokeProvider.get(), startExecutionProvider.get(), describeExecutionProvider.get(), describeExecutionJsonProvider.get(), startQueryExecutionProvider.get(), describeStartQueryExecutionProvider.get(), stopQueryExecutionProvider.get(), getQueryResultsProvider.get(), getQueryExecutionProvider.get(), eksCreateClusterProvider.get(), describeCreateClusterProvider.get(), eksDeleteClusterProvider.get(), describeDeleteClusterProvider.get(), createNodegroupProvider.get(), describeCreateNodegroupProvider.get(), deleteNodegroupProvider.get(), describeDeleteNodegroupProvider.get(), createFargateProfileProvider.get(), describeCreateFargateProfileProvider.get(), deleteFargateProfileProvider.get(), describeDeleteFargateProfileProvider.get(), dataBrewStartJobRunProvider.get(), describeJobRunProvider.get(), describeVirtualClusterProvider.get(), deleteVirtualClusterProvider.get(), describeStartJobRunProvider.get(), emrContainersStartJobRunProvider.get(), createVirtualClusterProvider.get(), putEventsProvider.get(), apiGatewayInvokeProvider.get());
  }

  /**
   * Static entry point that takes the same fifty-three providers, in the same order, as the
   * constructor. Callers can get a factory without naming the constructor directly.
   */
  public static Service_Factory create(Provider<Publish> publishProvider,
      Provider<GetItem> getItemProvider, Provider<PutItem> putItemProvider,
      Provider<DeleteItem> deleteItemProvider, Provider<UpdateItem> updateItemProvider,
      Provider<SubmitJob> submitJobProvider, Provider<DescribeJob> describeJobProvider,
      Provider<RunTask> runTaskProvider, Provider<DescribeTask> describeTaskProvider,
      Provider<StartJobRun> startJobRunProvider, Provider<GetJobRun> getJobRunProvider,
      Provider<CreateModel> createModelProvider, Provider<CreateEndpoint> createEndpointProvider,
      Provider<CreateEndpointConfig> createEndpointConfigProvider,
      Provider<CreateHyperParameterTuningJob> createHyperParameterTuningJobProvider,
      Provider<DescribeHyperParameterTuningJob> describeHyperParameterTuningJobProvider,
      Provider<CreateTrainingJob> createTrainingJobProvider,
      Provider<DescribeTrainingJob> describeTrainingJobProvider,
      Provider<CreateTransformJob> createTransformJobProvider,
      Provider<DescribeTransformJob> describeTransformJobProvider,
      Provider<CreateProcessingJob> createProcessingJobProvider,
      Provider<DescribeProcessingJob> describeProcessingJobProvider,
      Provider<SendMessage> sendMessageProvider, Provider<Invoke> invokeProvider,
      Provider<StartExecution> startExecutionProvider,
      Provider<DescribeExecution> describeExecutionProvider,
      Provider<DescribeExecutionJson> describeExecutionJsonProvider,
      Provider<StartQueryExecution> startQueryExecutionProvider,
      Provider<DescribeStartQueryExecution> describeStartQueryExecutionProvider,
      Provider<StopQueryExecution> stopQueryExecutionProvider,
      Provider<GetQueryResults> getQueryResultsProvider,
      Provider<GetQueryExecution> getQueryExecutionProvider,
      Provider<CreateCluster> eksCreateClusterProvider,
      Provider<DescribeCreateCluster> describeCreateClusterProvider,
      Provider<DeleteCluster> eksDeleteClusterProvider,
      Provider<DescribeDeleteCluster> describeDeleteClusterProvider,
      Provider<CreateNodegroup> createNodegroupProvider,
      Provider<DescribeCreateNodegroup> describeCreateNodegroupProvider,
      Provider<DeleteNodegroup> deleteNodegroupProvider,
      Provider<DescribeDeleteNodegroup> describeDeleteNodegroupProvider,
      Provider<CreateFargateProfile> createFargateProfileProvider,
      Provider<DescribeCreateFargateProfile> describeCreateFargateProfileProvider,
      Provider<DeleteFargateProfile> deleteFargateProfileProvider,
      Provider<DescribeDeleteFargateProfile> describeDeleteFargateProfileProvider,
      Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun> dataBrewStartJobRunProvider,
      Provider<DescribeJobRun> describeJobRunProvider,
      Provider<DescribeVirtualCluster> describeVirtualClusterProvider,
      Provider<DeleteVirtualCluster> deleteVirtualClusterProvider,
      Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun> describeStartJobRunProvider,
      Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun> emrContainersStartJobRunProvider,
      Provider<CreateVirtualCluster> createVirtualClusterProvider,
      Provider<PutEvents> putEventsProvider,
      Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke> apiGatewayInvokeProvider) {
    // Forwards every parameter unchanged and in order to the constructor. No provider is called
    // here either.
    return new Service_Factory(publishProvider, getItemProvider, putItemProvider, deleteItemProvider, updateItemProvider, submitJobProvider, describeJobProvider, runTaskProvider, describeTaskProvider, startJobRunProvider, getJobRunProvider, createModelProvider, createEndpointProvider, createEndpointConfigProvider, createHyperParameterTuningJobProvider, describeHyperParameterTuningJobProvider, createTrainingJobProvider, describeTrainingJobProvider, createTransformJobProvider, describeTransformJobProvider, createProcessingJobProvider, describeProcessingJobProvider, sendMessageProvider, invokeProvider, startExecutionProvider, describeExecutionProvider, describeExecutionJsonProvider, startQueryExecutionProvider, describeStartQueryExecutionProvider, stopQueryExecutionProvider, getQueryResultsProvider, getQueryExecutionProvider, eksCreateClusterProvider, describeCreateClusterProvider, eksDeleteClusterProvider, describeDeleteClusterProvider, createNodegroupProvider, describeCreateNodegroupProvider, deleteNodegroupProvider, describeDeleteNodegroupProvider, createFargateProfileProvider, describeCreateFargateProfileProvider, deleteFargateProfileProvider, describeDeleteFargateProfileProvider, dataBrewStartJobRunProvider, describeJobRunProvider, describeVirtualClusterProvider, deleteVirtualClusterProvider, describeStartJobRunProvider, emrContainersStartJobRunProvider, createVirtualClusterProvider, putEventsProvider, apiGatewayInvokeProvider);
  }

  /**
   * Builds a Service directly from already created dependencies, skipping the providers. get uses
   * it after resolving each provider, and other callers can pass their own instances. Parameter
   * types are all distinct, including the three StartJobRun classes, the two DescribeJobRun
   * classes and the two Invoke classes. So any reordering of the call sites fails to compile
   * instead of wiring the wrong object.
   */
  public static Service newInstance(Publish publish, GetItem getItem, PutItem putItem,
      DeleteItem deleteItem, UpdateItem updateItem, SubmitJob submitJob, DescribeJob describeJob,
      RunTask runTask, DescribeTask describeTask, StartJobRun startJobRun, GetJobRun getJobRun,
      CreateModel createModel, CreateEndpoint createEndpoint,
      CreateEndpointConfig createEndpointConfig,
      CreateHyperParameterTuningJob createHyperParameterTuningJob,
      DescribeHyperParameterTuningJob describeHyperParameterTuningJob,
      CreateTrainingJob createTrainingJob, DescribeTrainingJob describeTrainingJob,
      CreateTransformJob createTransformJob, DescribeTransformJob describeTransformJob,
      CreateProcessingJob createProcessingJob, DescribeProcessingJob describeProcessingJob,
      SendMessage sendMessage, Invoke invoke, StartExecution startExecution,
      DescribeExecution describeExecution, DescribeExecutionJson describeExecutionJson,
      StartQueryExecution startQueryExecution,
      DescribeStartQueryExecution describeStartQueryExecution,
      StopQueryExecution stopQueryExecution, GetQueryResults getQueryResults,
      GetQueryExecution getQueryExecution, CreateCluster eksCreateCluster,
      DescribeCreateCluster describeCreateCluster, DeleteCluster eksDeleteCluster,
      DescribeDeleteCluster describeDeleteCluster, CreateNodegroup createNodegroup,
      DescribeCreateNodegroup describeCreateNodegroup, DeleteNodegroup deleteNodegroup,
      DescribeDeleteNodegroup describeDeleteNodegroup,
      CreateFargateProfile createFargateProfile,
      DescribeCreateFargateProfile describeCreateFargateProfile,
      DeleteFargateProfile deleteFargateProfile,
      DescribeDeleteFargateProfile describeDeleteFargateProfile,
      com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun dataBrewStartJobRun,
      DescribeJobRun describeJobRun, DescribeVirtualCluster describeVirtualCluster,
      DeleteVirtualCluster deleteVirtualCluster, com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun describeStartJobRun,
      com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun emrContainersStartJobRun,
      CreateVirtualCluster createVirtualCluster, PutEvents putEvents,
      com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke apiGatewayInvoke) {
    // Passes the fifty-three arguments straight through, in declaration order, to the Service
    // constructor. Its parameter list must keep the same order and types as this method's.
    return new Service(publish, getItem, putItem, deleteItem, updateItem, submitJob, describeJob, runTask, describeTask, startJobRun, getJobRun, createModel, createEndpoint, createEndpointConfig, createHyperParameterTuningJob, describeHyperParameterTuningJob, createTrainingJob, describeTrainingJob, createTransformJob, describeTransformJob, createProcessingJob, describeProcessingJob, sendMessage, invoke, startExecution, describeExecution, describeExecutionJson, startQueryExecution, describeStartQueryExecution, stopQueryExecution, getQueryResults, getQueryExecution, eksCreateCluster, describeCreateCluster, eksDeleteCluster, describeDeleteCluster, createNodegroup, describeCreateNodegroup, deleteNodegroup, describeDeleteNodegroup, createFargateProfile, describeCreateFargateProfile, deleteFargateProfile, describeDeleteFargateProfile, dataBrewStartJobRun, describeJobRun, describeVirtualCluster, deleteVirtualCluster, describeStartJobRun, emrContainersStartJobRun, createVirtualCluster, putEvents, apiGatewayInvoke);
  }
}
